// Stand-in for Minecraft's ProjectileUtil (class_1675), for running the mods without the game.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /**
     * raycast: the nearest other entity in the box, passing the predicate, whose box the segment meets within
     * the squared distance; one whose box holds the start is nearest of all. Null when none.
     */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistanceSq) {
        double best = maxDistanceSq;
        class_1297 found = null;
        class_243 at = null;
        for (class_1297 other : entity.method_37908().method_8333(entity, box, predicate)) {
            class_238 bounds = other.method_5829();
            Optional<class_243> hit = bounds.method_992(min, max);
            if (bounds.method_1006(min)) {
                if (best >= 0) {
                    found = other;
                    at = hit.orElse(min);
                    best = 0;
                }
            } else if (hit.isPresent() && (min.method_1025(hit.get()) < best || best == 0)) {
                found = other;
                at = hit.get();
                best = min.method_1025(at);
            }
        }
        return found == null ? null : new class_3966(found, at);
    }
}
