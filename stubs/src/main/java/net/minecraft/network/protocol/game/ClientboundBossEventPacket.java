// Stand-in for Minecraft's ClientboundBossEventPacket: a boss bar shown to, updated on or taken from a client.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundBossEventPacket(UUID id, Operation operation, Component name, float progress)
        implements Packet<Object> {

    public enum Operation {
        ADD, REMOVE, UPDATE_PROGRESS
    }
}
