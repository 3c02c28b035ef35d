/*
 * A text label that adds no fields to the inherited Identify data; its constructors forward to
 * Identify, and clone copies through setProperties.
 */
package ralnotra.datamodel;

import java.io.Serializable;

/**
 * Текстовая метка 
 * 
 */
public class TextLabel extends Identify implements Serializable, Cloneable{
    
    public TextLabel(){
        
    }
    
    public TextLabel(long uid, String name){
        super(uid, name);
    }
    
    public TextLabel(String id, String name){
        super(id, name);
    }
    
    public TextLabel(long uid, String id, String name){
        super(uid, id, name);
    }

    /**
     * Takes over the fields of any Identify passed in, through the inherited setProperties.
     */
    public TextLabel(Identify ident) {
        this.setProperties(ident);
    }
    
    
   /** возвращает клон объекта */
    @Override
    public Object clone() {
        TextLabel clon=new TextLabel();
        clon.setProperties(this);
        return clon;
        
    }
}
