// Stand-in for Blood Magic's SoulTicket: an amount of LP and what asked for it.
package wayoftime.bloodmagic.core.data;

import net.minecraft.world.item.ItemStack;

public class SoulTicket {
    private final String description;
    private final int amount;

    public SoulTicket(String description, int amount) {
        this.description = description;
        this.amount = amount;
    }

    public static SoulTicket item(ItemStack stack, int amount) {
        return new SoulTicket(String.valueOf(stack.m_41720_()), amount);
    }

    public int getAmount() {
        return amount;
    }
}
