// Stand-in for the rate-this-app dialog library (not served): told which button was pressed.
package ie;

public interface f_2 {
    void a(int which);
}
