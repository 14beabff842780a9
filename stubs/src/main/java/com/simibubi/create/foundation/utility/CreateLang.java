// Stand-in for Create's CreateLang: LangBuilders in the "create" namespace.
package com.simibubi.create.foundation.utility;

import net.createmod.catnip.lang.LangBuilder;

public class CreateLang {
    public static LangBuilder builder() { return new LangBuilder("create"); }

    public static LangBuilder translate(String key, Object... args) { return builder().translate(key, args); }

    public static LangBuilder text(String text) { return builder().text(text); }
}
