/**
 * Wraps a double so it can be changed through a shared reference.
 */
public final class MutableDouble {
  double value;

  public MutableDouble(double value) {
    this.value = value;
  }

  public final void setValue(double value) {
    this.value = value;
  }

  public final double getValue() {
    return value;
  }
}
