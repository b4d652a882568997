package com.tallezo.mathlib.xmltools;

import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.parsers.StandardParserConfiguration;

/**
 * MapleParserConfiguration is a parser configuration class for
 * reading XML text.
 */
public class MapleParserConfiguration
    extends StandardParserConfiguration
{

    private MapleEntityManager fEntityManager;

    /** Default constructor. */
    public MapleParserConfiguration() {
    }
    
    protected XMLEntityManager createEntityManager() {
        if (fEntityManager == null) {
            fEntityManager = new MapleEntityManager();
        }
        return fEntityManager;
    }

    // Entity manager that treats every entity as declared, so
    // undeclared entities are accepted.
    protected class MapleEntityManager
        extends XMLEntityManager
    {
        public MapleEntityManager() {
            super();
        }

        public MapleEntityManager(XMLEntityManager entityManager) {
            super(entityManager);
        }

        /** Reports every entity as declared. */
        public boolean isDeclaredEntity(String entityName) {
            return true;
        }
    }; // class MapleEntityManager

} // class MapleParserConfiguration
