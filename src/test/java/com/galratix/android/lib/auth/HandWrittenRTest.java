package com.galratix.android.lib.auth;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The hand-written R must give every resource the id aapt gives it (src/main/res/values/public.xml). */
public class HandWrittenRTest {

    @Test
    public void everyFieldMatchesTheLinkedResources() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            Class<?> linked = Class.forName("com.galratix.games.android.R$" + type.getSimpleName());
            for (Field field : type.getDeclaredFields()) {
                assertEquals(type.getSimpleName() + "." + field.getName(),
                        field.getInt(null), linked.getField(field.getName()).getInt(null));
                checked++;
            }
        }
        assertEquals(18, checked);
    }
}
