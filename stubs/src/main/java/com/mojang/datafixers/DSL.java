// Stand-in for DataFixerUpper's DSL: the names of the data types a fixer upgrades.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
