/**
 * Column metadata. The weight starts as NaN while the mean starts at 0, so an unset weight is
 * detectable but an unset mean reads as 0.
 */
public final class Attribute {
  private String name;
  private boolean selected = false;
  private boolean categorical = false;
  private double mean = 0;
  private double weight = Double.NaN;
  private String seriesName = "";
  private String alternativeName = "";
  /**
   * Range and variance read 0 when never set; variance can also be written directly within the
   * package.
   */
  private double range;
  double variance;

  /**
   * Spaces in the name become hyphens, so "petal width" is stored as "petal-width". setName does
   * the same, and getDisplayName returns this hyphenated form too.
   */
  Attribute(String s) {
    name = s.replace(' ','-');
  }
  public final void setSeriesName(String s) {
    seriesName = s;
  }
  public final String getSeriesName() {
    return seriesName;
  }
  public final void setWeight(double d) {
    weight = d;
  }
  public final double getWeight() {
    return weight;
  }
  public final void setName(String s) {
    name = s.replace(' ','-');
  }
  public final String getName() {
    return name;
  }
  public final String getDisplayName() {
    return name;
  }

  /**
   * The alternative name is stored as given, without the hyphen replacement applied to the name.
   */
  public final void setAlternativeName(String s) {
    alternativeName = s;
  }
  public final String getAlternativeName() {
    return alternativeName;
  }


  public final void setMean(double d) {
    mean = d;
  }
  public final double getMean() {
    return mean;
  }
  public final void setRange(double d) {
    range = d;
  }
  public final double getRange() {
    return range;
  }
  public final void setVariance(double d) {
    variance = d;
  }
  public final double getVariance() {
    return variance;
  }
  public final void select() {
    selected = true;
  }
  public final void deselect() {
    selected = false;
  }
  public final boolean isSelected() {
    return selected;
  }
  public final boolean isCategorical() {
    return categorical;
  }
  public final void markCategorical() {
    categorical = true;
  }
  public final void markNumerical() {
    categorical = false;
  }
  /**
   * Sets either state in one call, matching markCategorical for true and markNumerical for false.
   */
  public final void setCategorical(boolean s) {
    categorical = s;
  }

}
