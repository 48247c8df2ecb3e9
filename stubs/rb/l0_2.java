// Stand-in for iText 5's RectangleReadOnly under its short name `rb.l0_2`: a page size of width x height.
package rb;

public class l0_2 extends k0_2 {
    public l0_2(float width, float height) {
        super(width, height);
    }
}
