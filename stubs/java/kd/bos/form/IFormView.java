package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

/**
 * Stand-in for the host platform's form view; standin.BillView implements it.
 */
public interface IFormView {

    IDataModel getModel();

    void updateView();
}
