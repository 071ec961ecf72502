package standin;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;

/**
 * Stand-in for the host platform's bill form: a model over the bill and the plug-ins that the data
 * file's "forms" lists for the entity, created by class name; it passes a user's field change or
 * toolbar click to them.
 */
public class BillView implements IFormView {

    private final BillModel model;

    private final List<AbstractBillPlugIn> plugIns = new ArrayList<>();

    private int updates;

    public BillView(DynamicObject bill) throws ReflectiveOperationException {
        model = new BillModel(bill, plugIns);
        JSONArray names = Store.data().getJSONObject("forms").getJSONArray(bill.getDataEntityType().getName());
        for (int i = 0; names != null && i < names.size(); i++) {
            AbstractBillPlugIn plugIn = (AbstractBillPlugIn) Class.forName(names.getString(i)).getConstructor().newInstance();
            plugIn.setView(this);
            plugIns.add(plugIn);
        }
    }

    @Override
    public BillModel getModel() {
        return model;
    }

    @Override
    public void updateView() {
        // Only counts the calls so that getUpdates can report them; nothing is redrawn, unlike the
        // platform's form view, whose updateView refreshes the form shown to the user.
        updates++;
    }

    public int getUpdates() {
        return updates;
    }

    /** A user makes the row (and sub row, when one is given) current and enters the value. */
    public void change(String field, int row, int subRow, String value) {
        String[] path = model.locate(field);
        if (path.length > 1) {
            model.setEntryCurrentRowIndex(path[0], row);
        }
        if (path.length > 2) {
            model.setEntryCurrentRowIndex(path[1], subRow);
        }
        model.setValue(field, Store.convert(model.property(field), value), path.length > 2 ? subRow : row);
    }

    /** A user clicks a toolbar item. */
    public void click(String itemKey, String operationKey) {
        ItemClickEvent evt = new ItemClickEvent(itemKey, operationKey);
        plugIns.forEach(plugIn -> plugIn.itemClick(evt));
    }
}
