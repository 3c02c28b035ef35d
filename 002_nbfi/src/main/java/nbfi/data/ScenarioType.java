package nbfi.data;

/**
 * Перечисление описывающее типы сценариев проверки.
 */
enum ScenarioType {
    FINHELP, PEREUSTUPKA, TRANSIT
}
