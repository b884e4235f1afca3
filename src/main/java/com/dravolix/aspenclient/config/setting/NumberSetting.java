package com.dravolix.aspenclient.config.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A real number within a range, with optional snapping to a step.
 *
 * <p>Stored as a {@code double} so one class holds both fractions (a 0.01 scale)
 * and whole counts; {@link #isInteger()} makes whole-number settings encode
 * without a trailing {@code .0}.
 */
public final class NumberSetting extends Setting<Double> {

    private final double min;
    private final double max;

    /** Snap increment; {@code 0} means the value moves freely within the range. */
    private final double step;

    public NumberSetting(String id, double defaultValue, double min, double max, double step) {
        super(id, defaultValue);
        // Rejects NaN or infinite bounds, and any min >= max. Strict min < max keeps normalised
        // from dividing by zero.
        if (!(Double.isFinite(min) && Double.isFinite(max)) || min >= max) {
            throw new IllegalArgumentException("Invalid bounds for '" + id + "'");
        }
        if (!Double.isFinite(step) || step < 0) {
            throw new IllegalArgumentException("Invalid bounds for '" + id + "'");
        }
        this.min = min;
        this.max = max;
        this.step = step;
        // Runs last because sanitize reads the bounds. The default must already be in range, on
        // the step grid and at six decimals.
        checkDefault();
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double step() {
        return step;
    }

    public double getDouble() {
        return get();
    }

    /** The value rounded to the nearest whole number. */
    public int getInt() {
        // Math.round rounds halves upward: 2.5 gives 3, -2.5 gives -2.
        return (int) Math.round(get());
    }

    public float getFloat() {
        return get().floatValue();
    }

    /** Whether the value always encodes as a whole number (step and bounds all whole). */
    public boolean isInteger() {
        // Step 0 is never integer, since a free value can hold fractions even with whole bounds.
        return step > 0 && isWhole(min) && isWhole(max) && isWhole(step);
    }

    /** The value's position within the range as a {@code [0,1]} fraction; useful to a slider widget. */
    public double normalised() {
        return (get() - min) / (max - min);
    }

    /** Sets the value from a {@code [0,1]} fraction. */
    public Outcome setNormalised(double fraction) {
        return set(min + fraction * (max - min));
    }

    @Override
    protected Double sanitize(Double candidate) {
        if (candidate.isNaN() || candidate.isInfinite()) {
            return null;
        }
        double v = Math.max(min, Math.min(max, candidate));
        if (step > 0) {
            // Steps count from min, not zero. With min 0, max 1 and step 0.4, a request of 1
            // rounds to 3 steps, giving 1.2.
            v = min + Math.round((v - min) / step) * step;
            // Re-clamp: rounding to the nearest step can land just outside the range.
            v = Math.max(min, Math.min(max, v));
        }
        // Round to six decimal places to flush floating-point noise.
        return Math.round(v * 1_000_000d) / 1_000_000d;
    }

    @Override
    protected JsonElement encode(Double value) {
        // Whole-number settings are written as 5, not 5.0.
        return isInteger() ? new JsonPrimitive(Long.valueOf(Math.round(value))) : new JsonPrimitive(value);
    }

    @Override
    protected Double decode(JsonElement element) {
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        return primitive.isNumber() ? Double.valueOf(primitive.getAsDouble()) : null;
    }

    private static boolean isWhole(double d) {
        return d == Math.rint(d);
    }
}
