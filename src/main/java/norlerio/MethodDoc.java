/*
 * Holds one method's documentation: name, return type, signature parameter text, short and long
 * descriptions, plus per-parameter descriptions added after construction.
 */
package norlerio;

import java.util.LinkedHashMap;
import java.util.Map;

public class MethodDoc
{
    private String name;
    private String returnType;
    private String signatureParameters;
    private String shortDescription;
    private String longDescription;
    /**
     * Keyed by parameter name; the LinkedHashMap keeps addParameter call order, and re-adding a
     * name replaces its description without moving it.
     */
    private Map<String, String> parameters;

    public MethodDoc(String name, String returnType, String signatureParameters, String shortDescription, String longDescription)
    {
        this.name = name;
        this.returnType = returnType;
        this.signatureParameters = signatureParameters;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.parameters = new LinkedHashMap<>();
    }

    public String getName()
    {
        return this.name;
    }

    public String getReturnType()
    {
        return this.returnType;
    }

    public String getSignatureParameters()
    {
        return this.signatureParameters;
    }

    public String getShortDescription()
    {
        return this.shortDescription;
    }

    public String getLongDescription()
    {
        return this.longDescription;
    }

    public void addParameter(String paramName, String paramDescription)
    {
        this.parameters.put(paramName, paramDescription);
    }

    /**
     * Returns the live map, not a copy, so caller changes alter this object.
     */
    public Map<String,String> getParameters()
    {
        return this.parameters;
    }

    /**
     * Yields only the method name when this object is shown as text.
     */
    @Override
    public String toString()
    {
        return this.name;
    }
}
