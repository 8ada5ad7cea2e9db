// Stand-in for Mojang's VertexSorting: the order translucent quads are drawn in, farthest first.
package com.mojang.blaze3d.vertex;

import java.util.Comparator;
import java.util.stream.IntStream;

import org.joml.Vector3f;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = centroids -> IntStream.range(0, centroids.length).boxed()
            .sorted(Comparator.comparingDouble((Integer i) -> centroids[i].lengthSquared()).reversed())
            .mapToInt(Integer::intValue).toArray();

    int[] sort(Vector3f[] centroids);
}
