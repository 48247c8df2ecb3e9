// Stand-in for DBFlow 3's ForeignKeyContainer under its short name (not served): the referenced model and its key
// columns. l = setModel.
package de;

public class b_2<T> extends e_2 {
    private T model;

    public b_2(Class<T> table) {
    }

    public void l(T model) {
        this.model = model;
    }
}
