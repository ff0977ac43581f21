/*
 * Declares no methods; WebShootersItem tags itself by implementing it.
 */
package com.zaldato.marvellegacy.item.curios;

public interface ICuriosHideLayer {
}
