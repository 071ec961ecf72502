/*
 * Turns a list of field values into a one-row input for the algo dataset engine, where item i
 * supplies the type, name and value of column i.
 */
package kd.bos.ext.taxc.trading.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;

/**
 *  字段值转单行数据集输入工具类
 */
public class FilterConditionUtils {

    public static CollectionInput service(List<FieldsAndDataTypeVo> list){
        DataType[] datatype = new DataType[list.size()];
        String[] field = new String[list.size()];
        Object[] values = new Object[list.size()];
        // Yields indexes 0 to size-1, so the three arrays stay aligned by position.
        Stream.iterate(0,i->i+1).limit(list.size()).forEach(v->{
            datatype[v] = list.get(v).getDatatypes();
            field[v] = list.get(v).getFields();
            values[v] = list.get(v).getValue();
        });
        // An empty list gives a single row with no columns rather than no rows.
        Collection<Object[]> coll = new ArrayList<>(1);
        coll.add(values);
        RowMeta rowMeta = RowMetaFactory.createRowMeta(field, datatype);
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        return inputs;
    }


}
