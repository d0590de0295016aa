/*
 * Connects Surges to Cobblemon's SpawningInfluence hooks. affectSpawnablePosition adds this
 * singleton to a position's influence list only where Surges.surgingAt is true. From then on,
 * affectWeight and affectSpawn forward the spawn detail, world, position and spawned entity to
 * Surges. Every other hook is neutral: the influence never expires, allows every spawnable and
 * position, adds no bucket bias and uses the interface's default bucket normalisation.
 */
package net.miretix.cobblesky.surge;

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.calculators.SpawnablePositionCalculator;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

/** Spawning glue: reweights spawn picks and adjusts spawned entities while a Surge runs.
 *  Singleton that only attaches itself to positions where a Surge is active. */
public final class SurgeInfluence implements SpawningInfluence {

    /**
     * One shared instance is what lets the contains(this) check in affectSpawnablePosition
     * recognise an earlier attachment.
     */
    public static final SurgeInfluence INSTANCE = new SurgeInfluence();

    private SurgeInfluence() {}

    /** Delegates weight adjustment to Surges. */
    @Override
    public float affectWeight(SpawnDetail spawnDetail, SpawnablePosition spawnablePosition, float weight) {
        // The incoming weight is handed to Surges together with the position's world and block
        // position, and Surges' return value replaces it.
        return Surges.affectWeight(spawnDetail, spawnablePosition.getWorld(),
                spawnablePosition.getPosition(), weight);
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    /** Flag each spawnable position where a Surge is running. */
    @Override
    public void affectSpawnablePosition(SpawnablePosition position) {
        // The contains check keeps the influence list free of duplicates when the same position is
        // processed more than once.
        if (Surges.surgingAt(position.getWorld(), position.getPosition())
                && !position.getInfluences().contains(this)) {
            position.getInfluences().add(this);
        }
    }

    @Override
    public boolean affectSpawnable(SpawnDetail spawnDetail, SpawnablePosition position) {
        return true;
    }

    @Override
    public void affectAction(SpawnAction<?> action) {
        // Nothing to do before resolution.
    }

    @Override
    public void affectSpawn(SpawnAction<?> action, class_1297 entity) {
        // This runs for each entity spawned through a position this influence was attached to, and
        // Surges decides what to change on it.
        Surges.affectSpawn(entity);
    }

    @Override
    public void affectBucketWeights(Map<String, Float> map) {
        // No bucket bias.
    }

    @Override
    public void normalizeBucketWeights(Map<String, Float> bucketWeights) {
        SpawningInfluence.DefaultImpls.normalizeBucketWeights(this, bucketWeights);
    }

    @Override
    public boolean isAllowedPosition(class_3218 serverWorld, class_2338 blockPos, SpawnablePositionCalculator<?, ?> spawnablePositionCalculator) {
        return true;
    }

    @Override
    public List<SpawnDetail> injectSpawns(String bucket, SpawnablePosition position) {
        return null;
    }
}
