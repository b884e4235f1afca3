package com.dravolix.aspenclient.module.performance;

import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

// Caps how many particles may be alive and keeps only a percentage of new ones.
public final class ParticleLimiterModule extends Module {

    public final NumberSetting maxParticles = add(new NumberSetting("maxParticles", 1000.0, 100.0, 16000.0, 100.0));
    public final NumberSetting keepPercent = add(new NumberSetting("keepPercent", 100.0, 10.0, 100.0, 5.0));

    private double budget;
    private long dropped;

    public ParticleLimiterModule() {
        super(builder("performance.particle_limiter", ModuleCategory.PERFORMANCE));
    }

    public long dropped() { return dropped; }

    // True -> the particle may be added this call (token-bucket style pacing so
    // keepPercent < 100 drops the right fraction across bursts).
    public boolean allow(int liveCount) {
        if (!isEnabled()) return true;
        // Calls rejected by the cap add nothing to the budget, so the pacing only counts particles
        // that were under the cap.
        if (liveCount >= maxParticles.getInt()) { dropped++; return false; }
        // Each call adds a fraction of a token. At 25%, the budget reaches 1.0 on every fourth
        // call. At 100%, every call under the cap passes.
        budget += keepPercent.get().doubleValue() / 100.0;
        if (budget >= 1.0) { budget -= 1.0; return true; }
        // This count includes both cap rejections and pacing rejections.
        dropped++;
        return false;
    }
}
