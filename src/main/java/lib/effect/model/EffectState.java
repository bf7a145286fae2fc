/*
 * Mutable holder: the fields are public and can change after construction, and the constructor
 * takes them in first-to-fifth order.
 */
package lib.effect.model;

/** The five slider positions at one step of the effect history. */
public class EffectState {
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;

    public EffectState(int first, int second, int third, int fourth, int fifth) {
        firstValue = first;
        secondValue = second;
        thirdValue = third;
        fourthValue = fourth;
        fifthValue = fifth;
    }
}
