// Small working replacement for Curios' ICurioStacksHandler: the slots of one slot type.
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;

public interface ICurioStacksHandler {
    int getSlots();

    IDynamicStackHandler getStacks();

    /** Per slot, whether its curio is shown (all true at first). */
    List<Boolean> getRenders();
}
