// Stand-in for the property converter of DBFlow 3's runtime package under its short name (not served): the code
// creates it with an empty body and calls nothing on it.
package vd;

public interface a_2 {
}
