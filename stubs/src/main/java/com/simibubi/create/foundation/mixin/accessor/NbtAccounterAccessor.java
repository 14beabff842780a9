// Stand-in for Create's NbtAccounterAccessor: reads an NbtAccounter's byte usage (NbtAccounter implements it here, as the mixin would).
package com.simibubi.create.foundation.mixin.accessor;

public interface NbtAccounterAccessor {
    long create$getUsage();
}
