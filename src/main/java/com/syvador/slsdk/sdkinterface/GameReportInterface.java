/*
 * Reporting hooks for game events: initialisation stages, activation, login, registration, role,
 * payment and lifecycle, with event data passed as string-keyed maps.
 */
package com.syvador.slsdk.sdkinterface;

import java.util.HashMap;

public interface GameReportInterface {
    void applicationInit();

    void activityInit();

    void activateReport();

    void loginReport();

    void regReport(HashMap<String, Object> map);

    void roleReport(HashMap<String, Object> map);

    void payReport(HashMap<String, Object> map);

    void lifecycleReport(String life, HashMap<String, Object> map);

}
