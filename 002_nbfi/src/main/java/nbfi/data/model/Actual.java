package nbfi.data.model;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Общая информация об актуальности базы данных
 */
@Getter
@Setter
@EqualsAndHashCode
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Actual implements Serializable {
    /**
     * java.sql.Timestamp keeps nanoseconds, so two values from the database can differ even when
     * they print the same to the second.
     */
    private Timestamp actualDate;               // Актуальная дата записи из базы данных
    private String changedDirectories;          //наименование справочников изменения в которых стали причиной изменения общей даты
    private Timestamp changedDate;              //дата соответствующая дате изменения в измененном спраочнике.
}
