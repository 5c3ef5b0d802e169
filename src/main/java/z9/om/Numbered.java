/*
 * Contract for objects carrying a primitive int number that can be read and replaced.
 */
package z9.om;

public interface Numbered
{
    int getNum ();

    void setNum (int num);
}
