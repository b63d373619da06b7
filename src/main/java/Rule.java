/**
 * Value holder for one rule. The index, other index and threshold are fixed at construction; rank,
 * label, weight, support, value bounds and depth are set afterwards through setters. No method
 * computes anything: every getter returns its stored field.
 */
public final class Rule {
    private double threshold;
    /**
     * Bounds stay NaN until set, so an unset bound can be detected with Double.isNaN.
     */
    private double minValue = Double.NaN;
    private double maxValue = Double.NaN;
    private double support;
    private double weight;
    private int rank;
    /**
     * -1 until setLabel is called.
     */
    private int label = -1;
    private int index;
    private int otherIndex;
    /**
     * Depth starts at 1 rather than 0.
     */
    private int depth = 1;
    
    /**
     * Index, other index and threshold are fixed here and have no setters.
     */
    public Rule(int index,int otherIndex,double threshold) {
        this.index = index;
        this.otherIndex = otherIndex;
        this.threshold = threshold;
    }
    public final void setRank(int r) {
        rank = r;
    }
    public final int getRank() {
        return rank;
    }
    public final void setLabel(int l) {
        label = l;
    }
    public final int getLabel() {
        return label;
    }
    public final void setWeight(double w) {
        weight = w;
    }
    public final void setSupport(double s) {
        support = s;
    }
    public final void setMinValue(double mn) {
        this.minValue = mn;
    }
    public final void setMaxValue(double mx) {
        this.maxValue = mx;
    }
    public final double getMinValue() {
        return minValue;
    }
    public final double getWeight() {
        return weight;
    }
    public final double getSupport() {
        return support;
    }
    public final double getMaxValue() {
        return maxValue;
    }
    public final int getOtherIndex() {
        return otherIndex;
    }
    public final int getIndex() {
        return index;
    }
    public final double getThreshold() {
        return threshold;
    }
    public final int getDepth() {
        return depth;
    }
    public final void setDepth(int d) {
        this.depth = d;
    }
 }
