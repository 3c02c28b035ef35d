package nbfi.controllers;

/**
 * AnketaTabs - перечисление для вкладок анкетных данных клиента
 */
enum AnketaTabs {
    /**
     * The declaration order fixes each ordinal, so reordering changes any ordinal-based use.
     */
    CHECKLIST, ANALIZE, RISKPROFILE, OPERATIONS, TURNS, GENINFO, INDICATORS;
}
