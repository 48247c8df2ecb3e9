package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;

import java.util.Date;

import app.fax2.FaxDatabase;

/**
 * The app's database holder, which FlowManager.init loads by this name: the Date and Boolean
 * converters the table adapters read, and the one database.
 */
public final class GeneratedDatabaseHolder extends c_2 {
    public GeneratedDatabaseHolder() {
        typeConverters.put(Date.class, new td.c_2());
        typeConverters.put(Boolean.class, new BooleanConverter());
        databaseDefinitionMap.put(FaxDatabase.class, new FaxDatabase(this));
    }
}
