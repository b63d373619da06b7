/**
 * Column metadata. The minimum starts as NaN while the maximum starts at 0, so an unset minimum is
 * detectable but an unset maximum reads as 0.
 */
public final class Attribute {
  private String name;
  private boolean selected = false;
  private boolean categorical = false;
  private double maxValue = 0;
  private double minValue = Double.NaN;
  private String seriesName = "";
  private String alternativeName = "";
  private double average;
  double deviation;

  /**
   * Spaces become '-' here and in setName, so the name stays one whitespace-free token.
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
  public final void setMinValue(double d) {
    minValue = d;
  }
  public final double getMinValue() {
    return minValue;
  }
  public final void setName(String s) {
    name = s.replace(' ','-');
  }
  public final String getName() {
    return name;
  }
  /**
   * Returns the plain name, not the alternative name.
   */
  public final String getDisplayName() {
    return name;
  }

  public final void setAlternativeName(String s) {
    alternativeName = s;
  }
  public final String getAlternativeName() {
    return alternativeName;
  }


  public final void setMaxValue(double d) {
    maxValue = d;
  }
  public final double getMaxValue() {
    return maxValue;
  }
  public final void setAverage(double avg) {
    average = avg;
  }
  public final double getAverage() {
    return average;
  }
  public final void setDeviation(double sdev) {
    deviation = sdev;
  }
  public final double getDeviation() {
    return deviation;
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
   * Same effect as markCategorical or markNumerical, chosen by s.
   */
  public final void setCategorical(boolean s) {
    categorical = s;
  }

}
