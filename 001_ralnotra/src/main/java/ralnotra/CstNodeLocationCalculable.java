/*
 * Contract for computing node locations from diagram data and style.
 */
package ralnotra;

public interface CstNodeLocationCalculable {

    public void nodeLocationCalculate(CstData cstData, CstStyle cstStyle);

}
