// Stand-in for Minecraft's ServerBossEvent: a boss bar and the players who see it, each sent the bar
// when added, its progress when it changes, and its removal.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    @Override
    public void m_142711_(float progress) {
        if (progress != this.progress) {
            super.m_142711_(progress);
            players.forEach(player -> send(player, ClientboundBossEventPacket.Operation.UPDATE_PROGRESS));
        }
    }

    public void m_6543_(ServerPlayer player) {
        // The player is sent ADD whenever it is newly added; Minecraft also requires the bar to be
        // visible, which this stub does not track.
        if (players.add(player)) {
            send(player, ClientboundBossEventPacket.Operation.ADD);
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            send(player, ClientboundBossEventPacket.Operation.REMOVE);
        }
    }

    public void m_7706_() {
        players.forEach(player -> send(player, ClientboundBossEventPacket.Operation.REMOVE));
        players.clear();
    }

    private void send(ServerPlayer player, ClientboundBossEventPacket.Operation operation) {
        player.f_8906_.m_9829_(new ClientboundBossEventPacket(getId(), operation, name, progress));
    }
}
