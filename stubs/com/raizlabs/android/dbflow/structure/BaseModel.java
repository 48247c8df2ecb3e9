// Stand-in for DBFlow 3's BaseModel (not served): a model that saves, updates and deletes itself through its table's
// adapter. a = save(), p = save, q = update, j = delete.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

@SuppressWarnings("unchecked")
public abstract class BaseModel {
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public void save() {
        adapter().C(this);
    }

    public void a() {
        save();
    }

    public void save(DatabaseWrapper wrapper) {
        adapter().D(this, wrapper);
    }

    public void p(DatabaseWrapper wrapper) {
        save(wrapper);
    }

    public void q(DatabaseWrapper wrapper) {
        adapter().F(this, wrapper);
    }

    public void delete(DatabaseWrapper wrapper) {
        adapter().delete(this, wrapper);
    }

    public void j(DatabaseWrapper wrapper) {
        delete(wrapper);
    }
}
