package ralnotra.util;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Styled editor kit whose paragraphs either wrap to the component width or stay on one long line,
 * depending on autoWordWrap.
 */
public class EditorKitWrap extends StyledEditorKit{

	private static final long serialVersionUID = 1L;

	/**
	 * Static field kept for compatibility. Each kit builds and returns its own factory, so every
	 * kit's autoWordWrap flag governs the views made through it.
	 */
	protected static ViewFactory defaultFactory = null;
	private ViewFactory instanceFactory = null;
	private JTextComponent theTextComponent;
	
	public EditorKitWrap(JTextComponent jTextComponent) {
		theTextComponent = jTextComponent;
	}
	
	@Override
	public ViewFactory getViewFactory(){
		if (instanceFactory == null){
			instanceFactory = new ExtendedViewFactory(super.getViewFactory());
		}
		return instanceFactory;
	}

	private class ExtendedViewFactory implements ViewFactory{

		private ViewFactory parentViewFactory;

		ExtendedViewFactory(ViewFactory parentViewFactory){
			this.parentViewFactory = parentViewFactory;
		}
	
		@Override
		public View create(Element elem) {
			// Only paragraph elements get the custom view; all other elements go to the default
			// factory.
			if (AbstractDocument.ParagraphElementName.equals(elem.getName())){
				return new TabParagraphView(elem);
			}
			else 
			{
				return parentViewFactory.create(elem);
			}
		}
	} 

	public class TabParagraphView extends ParagraphView {
		
		TabParagraphView(Element elem) {
		    super(elem);
		}
		
		@Override
		protected void layout(int width, int height) {
			if (!autoWordWrap)
		    {
		    	// No wrapping: lay out lines with a very large width
		    	super.layout(32767, height);
		    }
		    else
		    {
		    	super.layout(width, height);
		    }		
		}
		
		@Override
		public float getMinimumSpan(int axis) {
		    if (!autoWordWrap)
		    {
		    	// No wrapping: the minimum span is the full line width
		    	return super.getPreferredSpan(axis);
		    }
		    else
		    {
		    	return super.getMinimumSpan(axis);
		    }		
		}
	}    

    private boolean autoWordWrap = false;
    
    public boolean isAutoWordWrap() {
		return autoWordWrap;
	}
	public void setAutoWordWrap(boolean autoWordWrap) {
		this.autoWordWrap = autoWordWrap;
		// Triggers a fresh layout so the new wrap setting takes effect.
		this.theTextComponent.revalidate();
	}
}
