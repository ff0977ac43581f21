/*
 * Declares no methods; BasicArmorItem tags itself by implementing it.
 */
package com.zaldato.marvellegacy.item.armor;

public interface IArmorHideLayer {
}
