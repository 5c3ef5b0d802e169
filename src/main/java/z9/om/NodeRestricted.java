/*
 * Marks entities that expose a replaceable NodeRestriction limiting which nodes they apply to.
 */
package z9.om;

public interface NodeRestricted
{
    NodeRestriction getNodeRestriction ();

    void setNodeRestriction (NodeRestriction val);
}
