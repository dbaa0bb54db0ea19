/*
 * Builds an Engine for the engine type held in a static field, set here to CMS, either empty or
 * from a credential source and password. Only the CMS branch produces an engine; a PKCS7 or any
 * other type returns null from both factories.
 */
package com.pelvaro.smime.core;

import java.io.InputStream;

public class EngineCreator {
    private static Engine.Type sEngineType = Engine.Type.CMS;

    public static Engine createEngine() {
        Engine engine = null;
        switch (sEngineType) {
            case CMS:
                engine = CMSEngine.create();
                break;
            case PKCS7:
                break;
            default:
                break;
        }
        return engine;
    }

    public static Engine createEngine(InputStream source, String password) {
        Engine engine = null;
        switch (sEngineType) {
            case CMS:
                engine = CMSEngine.create(source, password);
                break;
            case PKCS7:
                break;
            default:
                break;
        }
        return engine;
    }
}
