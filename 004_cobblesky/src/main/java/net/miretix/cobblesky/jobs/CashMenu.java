/*
 * Shows a station's cash as one pouch item in a one-row menu, with the held amount and the cap in
 * the item's name. The constructor runs refresh, and so does every pouch click. Refresh rebuilds
 * the pouch from the station's cash and cashCap and pushes the change to the client. A pouch click
 * collects the cash first, and no item can be moved into or out of the row.
 */
package net.miretix.cobblesky.jobs;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.miretix.cobblesky.config.Messages;

/**
 * Cash readout: a relic coin pouch with the held amount and the cap in its
 * name. Click the pouch to collect the cash.
 */
public class CashMenu extends class_1707 {

    /**
     * The centre of the nine display slots.
     */
    private static final int POUCH_SLOT = 4;

    private final WorkStationBlockEntity station;
    private final class_1277 display;

    private CashMenu(int id, class_1661 inventory, class_1277 display, WorkStationBlockEntity station) {
        super(class_3917.field_18664, id, inventory, display, 1);
        this.display = display;
        this.station = station;
        // Must come after the field assignments, because refresh reads station and writes into
        // display.
        refresh();
    }

    public static CashMenu open(int id, class_1661 inventory, WorkStationBlockEntity station) {
        return new CashMenu(id, inventory, new class_1277(9), station);
    }

    private void refresh() {
        class_1799 pouch = new class_1799(
                class_7923.field_41178.method_10223(class_2960.method_60654("cobblemon:relic_coin_pouch")));
        long cash = station.cash();
        class_5250 name = Messages.get("jobs_power_pouch",
                "amount", money(cash), "cap", money(station.cashCap())).method_27661();
        // The name is styled on a copy of the message, with italics turned off so it shows as
        // plain text.
        pouch.method_57379(class_9334.field_49631, name.method_27694(s -> s.method_10978(false)));
        display.method_5447(POUCH_SLOT, pouch);
        method_7623();
    }

    @Override
    public void method_7593(int slot, int button, class_1713 type, class_1657 player) {
        // Only a server-side player can collect; the refresh that follows shows the emptied
        // amount.
        if (slot == POUCH_SLOT && player instanceof class_3222 sp) {
            station.collect(sp);
            refresh();
        }
        // The pouch slot lies in this range too, so a pouch click also ends here after collecting.
        if (slot >= 0 && slot < 9) { method_34252(); return; } // the bank isn't an item store
        // shift-clicks from the player's inventory are ignored
        if (type == class_1713.field_7794) return;
        super.method_7593(slot, button, type, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    @Override
    public boolean method_7597(class_1657 player) {
        // 64 is eight blocks squared, measured to the centre of the station's block.
        return !station.method_11015() && player.method_5707(station.method_11016().method_46558()) <= 64.0;
    }

    /**
     * Groups digits by the default locale, e.g. 25000 becomes "25,000".
     */
    static String money(long amount) { return String.format("%,d", amount); }
}
