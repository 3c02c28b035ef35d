package nbfi.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import nbfi.data.model.Oper;

/**
 * Класс предназначен для преобразования списка операций, полученного с файла, в список объектов для дальнейшего
 * сохранения в базу данных или обработке
 */
@XmlRootElement(name = "DOCUMENTS")
public class ImportOper {
    private List<Oper> documents;

    /**
     * The default constructor is needed by JAXB and starts with an empty list, so the getter is
     * never null after unmarshalling a file with no records.
     */
    public ImportOper() {
        documents = new ArrayList<>();
    }

    public ImportOper(List<Oper> documents) {
        this.documents = documents;
    }

    public List<Oper> getDocuments() {
        return documents;
    }

    /**
     * The list is stored as given, not copied, so the caller and this object share it.
     */
    @XmlElement(name = "RECORD")
    public void setDocuments(List<Oper> documents) {
        this.documents = documents;
    }
}
