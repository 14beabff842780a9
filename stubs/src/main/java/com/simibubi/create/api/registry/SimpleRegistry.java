// Stand-in for Create's SimpleRegistry: values looked up by key; Multi gathers every provider's answer.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.List;

public interface SimpleRegistry<K, V> {
    @FunctionalInterface
    interface Provider<K, V> {
        V get(K key);
    }

    /** Several values per key: each registered provider may answer (null for none). */
    class Multi<K, V> {
        private final List<Provider<K, V>> providers = new ArrayList<>();

        public static <K, V> Multi<K, V> create() { return new Multi<>(); }

        public void addProvider(Provider<K, V> provider) { providers.add(provider); }

        public List<V> get(K key) {
            List<V> values = new ArrayList<>();
            for (Provider<K, V> provider : providers) {
                V value = provider.get(key);
                if (value != null && !values.contains(value)) values.add(value);
            }
            return values;
        }
    }
}
