// Stand-in for Blood Magic's SoulNetwork: a player's store of LP.
package wayoftime.bloodmagic.core.data;

public class SoulNetwork {
    private int currentEssence;

    public int getCurrentEssence() {
        return currentEssence;
    }

    /** Takes the ticket's amount when the network holds it; answers what was taken. */
    public int syphon(SoulTicket ticket) {
        if (currentEssence >= ticket.getAmount()) {
            currentEssence -= ticket.getAmount();
            return ticket.getAmount();
        }
        return 0;
    }

    /** Fills the network, as an altar would, up to the maximum; answers what was added. */
    public int add(SoulTicket ticket, int maximum) {
        int added = Math.max(0, Math.min(ticket.getAmount(), maximum - currentEssence));
        currentEssence += added;
        return added;
    }
}
