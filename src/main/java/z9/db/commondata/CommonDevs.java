/*
 * Builds the two built-in controlled-area devices, global-out and muster, as a new ControlledArea
 * on each call. Both factories fill the same fields and differ only in the localized name key and
 * the tag constant, so callers can find these areas again by tag. When a parent device is given,
 * the area is linked both ways: it records the parent and is added to the parent's
 * physical-children list.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.Node;
import z9.om.dev.Dev;
import z9.om.dev.DevUse;
import z9.om.dev.types.ControlledArea;
import z9.presentation.Messages;

@Obfuscate
public final class CommonDevs {
    
    private CommonDevs() {
    }
    
    public static final String GLOBAL_OUT_CONTROLLED_AREA_TAG = "GLOBAL_OUT";
    
    public static ControlledArea GLOBAL_OUT_CONTROLLED_AREA(Node node,
                                                            @CheckForNull Dev parent) {
        ControlledArea result = new ControlledArea();
        result.setName(Messages.getString("ControlledArea.GLOBAL_OUT"));
        result.setTag(GLOBAL_OUT_CONTROLLED_AREA_TAG);
        result.setEnabled(true);
        result.setAddress("");
        result.setDevUse(DevUse.CONTROLLED_AREA_ACCESS_CONTROL_ONLY);
        result.setNode(node);
        result.setPhysicalParent(parent);
        // The child side is set even when the parent is null, so only the parent side needs the
        // guard. A null parent leaves the area with no parent.
        if(parent != null) {
            parent.getPhysicalChildren().add(result);
        }
        return result;
    }
    
    public static final String MUSTER_CONTROLLED_AREA_TAG = "MUSTER";
    
    public static ControlledArea MUSTER_CONTROLLED_AREA(Node node,
                                                        @CheckForNull Dev parent) {
        ControlledArea result = new ControlledArea();
        result.setName(Messages.getString("ControlledArea.MUSTER"));
        result.setTag(MUSTER_CONTROLLED_AREA_TAG);
        result.setEnabled(true);
        result.setAddress("");
        result.setDevUse(DevUse.CONTROLLED_AREA_ACCESS_CONTROL_ONLY);
        result.setNode(node);
        result.setPhysicalParent(parent);
        if(parent != null) {
            parent.getPhysicalChildren().add(result);
        }
        return result;
    }
    
}
