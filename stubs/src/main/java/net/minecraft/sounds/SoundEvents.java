// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, named by their intermediate names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11701_ = of("f_11701_");
    public static final SoundEvent f_11736_ = of("f_11736_");
    public static final SoundEvent f_11738_ = of("f_11738_");
    public static final SoundEvent f_11739_ = of("f_11739_");
    public static final SoundEvent f_11768_ = of("f_11768_");
    public static final SoundEvent f_11868_ = of("f_11868_");
    public static final SoundEvent f_11886_ = of("f_11886_");
    public static final SoundEvent f_11887_ = of("f_11887_");
    public static final SoundEvent f_11913_ = of("f_11913_");
    public static final SoundEvent f_11923_ = of("f_11923_");
    public static final SoundEvent f_12019_ = of("f_12019_");
    public static final SoundEvent f_12089_ = of("f_12089_");
    public static final SoundEvent f_12090_ = of("f_12090_");
    public static final SoundEvent f_12275_ = of("f_12275_");
    public static final SoundEvent f_12286_ = of("f_12286_");
    public static final SoundEvent f_12288_ = of("f_12288_");
    public static final SoundEvent f_12404_ = of("f_12404_");
    public static final SoundEvent f_12554_ = of("f_12554_");
    public static final SoundEvent f_12555_ = of("f_12555_");
    public static final SoundEvent f_12556_ = of("f_12556_");
    public static final SoundEvent f_12558_ = of("f_12558_");
    public static final SoundEvent f_12563_ = of("f_12563_");
    public static final SoundEvent f_144243_ = of("f_144243_");
    public static final SoundEvent f_276532_ = of("f_276532_");
    public static final Holder<SoundEvent> f_12355_ = Holder.direct(of("f_12355_"));

    /**
     * Each location's path is the field's own name, not the sound path Minecraft uses, so the
     * strings differ from the game's.
     */
    private static SoundEvent of(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }

    private SoundEvents() {
    }
}
