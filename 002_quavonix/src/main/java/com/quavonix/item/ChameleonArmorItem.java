package com.quavonix.item;

import net.minecraft.world.item.Item;

/**
 * A chameleon armor piece (helmet, chestplate, leggings or boots). Equipping, the slot and the
 * invisible look come from the EQUIPPABLE component set in {@link MecchaItems}; coverage,
 * resolution and signing are read by {@link ChameleonArmor}. The signer line of the tooltip is
 * added by the client's tooltip hook, not here.
 */
public class ChameleonArmorItem extends Item {
    public ChameleonArmorItem(Properties properties) {
        super(properties);
    }
}
