import java.util.Vector;

/**
 * One row of the lower-triangle distance matrix: the distances from a cluster to every
 * lower-indexed cluster, with the cluster's id, member count (factor) and merge height
 * (threshold).
 */
public final class MinTracker {
	private Vector distances;
	private int id;
	private int factor = 1;
	private double threshold = 0.0D;

	public MinTracker(int position, int id, int group) {
		this.id = id;
		distances = new Vector(position);
	}

	/**
	 * Appends the distance to the next lower cluster.
	 */
	public final void add(double d) {
		distances.add(new Double(d));
	}

	public final double valueAt(int i) {
		return ((Double) distances.get(i)).doubleValue();
	}

	public final void set(int i, double d) {
		distances.set(i, new Double(d));
	}

	/**
	 * Drops entry i; the later entries shift down by one.
	 */
	public final void remove(int i) {
		distances.remove(i);
	}

	/**
	 * Index of the smallest entry, the first one on ties; 0 for an empty row.
	 */
	public final int getMinIndex() {
		int min = 0;

		for (int i = 1; i < distances.size(); i++)
			if (valueAt(i) < valueAt(min))
				min = i;
		return min;
	}

	public final void clear() {
		distances.clear();
	}

	public final int getId() {
		return id;
	}

	public final int getFactor() {
		return factor;
	}

	public final void setFactor(int value) {
		factor = value;
	}

	public final double getThreshold() {
		return threshold;
	}

	public final void setThreshold(double value) {
		threshold = value;
	}
}
