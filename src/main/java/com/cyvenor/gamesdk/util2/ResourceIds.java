/*
 * Looks up resource ids by name at run time, with one method per resource type, instead of using
 * generated R constants. Each name is resolved in the package that ImgoGameApplicationWrapper
 * reports. ViewFinder turns view id names into ints through getIdId.
 */
package com.cyvenor.gamesdk.util2;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Ids工具类
 */
public final class ResourceIds {

    /**
     * Like every method here, this returns 0 when no resource of that name and type exists, as
     * Resources.getIdentifier does, so callers should check for 0 before inflating or using the
     * id.
     */
    public static int getLayoutId(final String layoutName) {
        // getIdentifier searches by name on every call and nothing is cached here, so callers that
        // need the id repeatedly should keep the result.
        return ImgoGameApplicationWrapper.getResources().getIdentifier(layoutName, "layout", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getStringId(final String stringName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(stringName, "string", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getDrawableId(final String drawableName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(drawableName, "drawable", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getStyleId(final String styleName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(styleName, "style", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getAnimId(final String animName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(animName, "anim", ImgoGameApplicationWrapper.getPackageName());
    }

    /**
     * View ids resolve by name only within the wrapper's package; an id declared under another
     * package name returns 0.
     */
    public static int getIdId(final String idName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(idName, "id", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getColorId(final String colorName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(colorName, "color", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getDimenId(final String dimenName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(dimenName, "dimen", ImgoGameApplicationWrapper.getPackageName());
    }

    public static int getXmlId(final String xmlName) {
        return ImgoGameApplicationWrapper.getResources().getIdentifier(xmlName, "xml", ImgoGameApplicationWrapper.getPackageName());
    }
}
