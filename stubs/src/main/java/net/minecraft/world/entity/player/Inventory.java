// Stand-in for Minecraft's Inventory: 36 slots that stacks merge into.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY));

    /** Adds as much of the stack as fits; false when some is left over. */
    public boolean m_36054_(ItemStack stack) {
        // Fills slots in index order only, while Minecraft tries the selected and offhand slots
        // first and lets a creative player absorb leftovers.
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack.copy());
                stack.m_41774_(stack.getCount());
            }
        }
        return stack.m_41619_();
    }

    public int countItem(Item item) {
        return items.stream().filter(s -> !s.m_41619_() && s.m_41720_() == item).mapToInt(ItemStack::getCount).sum();
    }
}
