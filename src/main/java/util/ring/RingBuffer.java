package util.ring;

import java.util.ArrayList;
import java.util.List;

public class RingBuffer<E> {

    /**
     * Invariants: count never exceeds maxSize, and start and end stay in [0, maxSize). Once the
     * buffer is full, start equals end.
     */
    E[] elements;
    int start;
    int end;
    int count;
    int maxSize;

    public RingBuffer(int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("The maxSize argument (" + maxSize + ") is not a positive integer.");
        }
        init(maxSize);
    }

    @SuppressWarnings("unchecked")
    private void init(int maxSize) {
        this.maxSize = maxSize;
        this.elements = (E[]) new Object[maxSize];
        this.start = 0;
        this.end = 0;
        this.count = 0;
    }

    /**
     * Appends the specified element to the end of this ring buffer.
     *
     * The element is inserted to end of the element list,
     * If the list is full, this removes the first element in the list
     * and the second element in the list is starting element.
     */
    public void add(E element) {
        // The write goes at end first. When the buffer is full, this overwrites the oldest slot,
        // and start then moves past it.
        elements[end] = element;
        end = end + 1;
        if (end == maxSize) {
            end = 0;
        }

        if (count < maxSize) {
            count = count + 1;
        }
        else {
            // Full buffer, so the overwritten element was the oldest. Example: maxSize 3, add a,
            // b, c, d gives elements [d, b, c] and start 1, so toList returns b, c, d.
            start = start + 1;
            if (start == maxSize) {
                start = 0;
            }
        }
    }

    /**
     * Return list type of class util.List
     *
     * List starts with start(oldest) element and
     * ends with end-1(newest) element.
     *
     * @return  Java util List type list.
     */
    public List<E> toList() {
        List<E> list = new ArrayList<E>();
        for (int i = 0; i < this.size(); i++) {
            list.add(this.get(i));
        }
        return list;
    }

    /**
     * Return elemnt.
     *
     * The starting element(least recent added element) has index 0
     * and last(most recent added element) has index size-1.
     *
     * @param index     The index of element.
     * @return          If index is out of range, return null.
     *                  Otherwise, return target value.
     */
    public E get(int index) {
        if (index < 0 || index >= count) { return null; }
        // start + index is below 2 * maxSize, so one modulo maps the logical index onto the array.
        return elements[(start + index) % maxSize];
    }

    /**
     * Return the number of elements.
     *
     * @return the number of elements.
     */
    public int size() {
        return this.count;
    }
}
