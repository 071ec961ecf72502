package standin.service.bdtaxr;

/**
 * Stand-in for the bdtaxr app's declaration export server: the address of the Excel data that an
 * import template of a model and bill is filled from.
 */
public class DeclareExportDataService {

    public String getExcelDataURLForImpTemplate(Long modelId, Long billId) {
        return "/bdtaxr/export/" + modelId + "/" + billId + ".xlsx";
    }
}
