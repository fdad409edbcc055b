/*
 * Draws interrupt recordings as a grid of round data points, eight per row, with one step-shaped
 * level trace per interrupt line laid over them. Each line's states and color are kept in a
 * wrapper keyed by line index. The point count is the length of the longest line's state array,
 * and it drives both the size and the number of points drawn. A selected interval recolors points,
 * and the space size set by the caller scales every distance.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class RecordingInterruptView extends JComponent {
	private static final long serialVersionUID = 1L;
	
	private static final int POINTS_PER_LINE=8;
	
	private final Map<Integer,InterruptStateWrapper> m_interruptStates=new HashMap<Integer,InterruptStateWrapper>(5);
	
	private int m_spaceW=10;
	private int m_spaceH=10;
	private int m_diameter=12;
	private Color m_pointColor=new Color(0,73,99);
	private Color m_selectedPointColor=new Color(99,156,176);
	
	/**
	 * Both start at -1, which selects no point, since positions start at 0.
	 */
	private int m_selectedTo=-1;
	private int m_selectedFrom=-1;
	
	public void setInterruptState(int lineIndex, boolean[] states){
		InterruptStateWrapper interruptStateWrapper = retrieveState(lineIndex, true);
		interruptStateWrapper.setInterruptState(states);
		repaint();
	}
	
	public void setLineColor(int lineIndex, Color color){
		InterruptStateWrapper wrapper = retrieveState(lineIndex, true);
		wrapper.setColor(color);
	}
	
	public Color getLineColor(int lineIndex){
		InterruptStateWrapper wrapper = retrieveState(lineIndex, false);
		return wrapper.getColor();
	}
	
	public void setPointColor(Color color){
		m_pointColor = color;
	}
	
	public void setSpaceSize(Dimension spaceSize){
		m_spaceW=spaceSize.width;
		m_spaceH=spaceSize.height;
		// The point diameter follows the horizontal spacing.
		m_diameter=m_spaceW;
	}
	
	/**
	 * Does not repaint; the caller must trigger a refresh.
	 */
	public void setSelectedInterval(int from, int to) {
		m_selectedFrom=from;
		m_selectedTo=to;
	}
	
	@Override
	public Dimension getMinimumSize(){
		// Each point takes four space widths, so a row is 32 spaces wide. Height is three spaces
		// per full row plus two; for example, spaceW 10, spaceH 10 and 20 points give 320 by 80.
		int width=4*m_spaceW*POINTS_PER_LINE;
		int height=m_spaceH*3*(getDataPointCount()/POINTS_PER_LINE)+2*m_spaceH;
		return new Dimension(width, height);
	}
	
	@Override
	public Dimension getPreferredSize(){
		return getMinimumSize();
	}
	
	@Override
	public void paint(Graphics g) {
		Dimension minSize = getMinimumSize();
		int x=getX();
		int y=getY();
		int w=Math.max(getWidth(), minSize.width);
		int h=Math.max(getHeight(), minSize.height);

		Graphics2D g2=(Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if (getBackground()!=null){
			g2.setColor(getBackground());
			g2.fillRect(0, 0, w, h);
		}
		
		int currX=x+m_spaceW;
		int currY=y+m_spaceH;
		
		// Each row starts one space in from the left and sits 3*spaceH below the previous row.
		// Each point is drawn twice: first a light-gray copy one pixel down and right as a shadow,
		// then the colored dot.
		for (int pos=0 ; pos<getDataPointCount(); pos++){
			if (pos%POINTS_PER_LINE==0){
				currX=x+m_spaceW;
				currY=3*(pos/POINTS_PER_LINE)*m_spaceH+m_spaceH;
			}else{
				currX+=4*m_spaceW;
			}
			
			g2.setColor(Color.lightGray);
			g2.fillOval(currX-m_diameter/2+1, currY-m_diameter/2+1, m_diameter, m_diameter);
			g2.setColor(isSelected(pos)?m_selectedPointColor:m_pointColor);
			g2.fillOval(currX-m_diameter/2, currY-m_diameter/2, m_diameter, m_diameter);
		}
		
		// Only keys from 1 up to the number of stored lines are drawn, in ascending order, so a
		// higher line paints over a lower one.
		for (int i=1; i<=m_interruptStates.size(); i++){
			InterruptStateWrapper wrapper = m_interruptStates.get(i);
			if (wrapper!=null){
				paintInterruptLine(i, x, y, wrapper, g2);	
			}
		}
	}
	
	/**
	 * Each later line moves down 4 pixels and widens each step by 2 pixels per index, so
	 * overlapping traces stay apart. A change of state draws the old level for three spaces, then
	 * a vertical edge with its gray shadow, then the new level for the rest of the step. For
	 * example, states false, true give a full low step, then a low stretch, an edge at 3*spaceW
	 * and a high stretch.
	 */
	private void paintInterruptLine(int lineNumber, int x, int y, InterruptStateWrapper interruptState, Graphics2D g2){
		int currX=x;
		int currY=y;
		
		int xOffset=2*(lineNumber-1);
		int yOffset=4*(lineNumber-1);
		
		// a line may have a color but no states yet
		boolean wasHight=interruptState.getDataPointCount()>0 && interruptState.isHight(0);
		boolean isHigh=false;
		
		for (int pos=0; pos<interruptState.getDataPointCount(); pos++){
			if (pos%POINTS_PER_LINE==0){
				currX=x;
				currY=3*(pos/POINTS_PER_LINE)*m_spaceH+m_spaceH+yOffset;	
			}else{
				currX+=4*m_spaceW+xOffset;
			}
			isHigh = interruptState.isHight(pos);
			
			if (wasHight!=isHigh){
				drawLine(currX, currY, wasHight, 3*m_spaceW, interruptState.getColor(), g2);
				g2.setColor(interruptState.getColor());
				g2.drawLine(currX+3*m_spaceW, currY-m_spaceH, currX+3*m_spaceW, currY+m_spaceH/2);
				g2.setColor(Color.lightGray);
				g2.drawLine(currX+3*m_spaceW+1, currY-m_spaceH, currX+3*m_spaceW+1, currY+m_spaceH/2+1);
				drawLine(currX+3*m_spaceW, currY, isHigh, m_spaceW+xOffset, interruptState.getColor(), g2);
			}else{
				drawLine(currX, currY, isHigh, 4*m_spaceW+xOffset, interruptState.getColor(), g2);
			}
			wasHight=isHigh;
		}
	}
	
	/**
	 * High is drawn spaceH above the row center and low half a space below it, each with a
	 * light-gray line one pixel lower as a shadow.
	 */
	private void drawLine(int currX, int currY, boolean isHigh, int length, Color color, Graphics2D g2){
		if (isHigh){
			g2.setColor(color);
			g2.drawLine(currX, currY-m_spaceH, currX+length, currY-m_spaceH);
			g2.setColor(Color.lightGray);
			g2.drawLine(currX+1, currY-m_spaceH+1, currX+length, currY-m_spaceH+1);
		}else{
			g2.setColor(color);
			g2.drawLine(currX, currY+m_spaceH/2, currX+length, currY+m_spaceH/2);
			g2.setColor(Color.lightGray);
			g2.drawLine(currX, currY+m_spaceH/2+1, currX+length, currY+m_spaceH/2+1);				
		}
	}
	
	/**
	 * Returns the longest state array over all lines, or 0 when no line exists.
	 */
	private int getDataPointCount(){
		int result=0;
		for (InterruptStateWrapper stateWrapper: m_interruptStates.values()){
			if (stateWrapper.getDataPointCount()>result){
				result=stateWrapper.getDataPointCount();
			}
		}
		return result;
	}
	
	/**
	 * Equal bounds select exactly one position; otherwise the interval is half-open, so from 2 to
	 * 5 selects 2, 3 and 4.
	 */
	private boolean isSelected(int position){
		if (m_selectedFrom==m_selectedTo){
			return position==m_selectedFrom;
		}
		return position<m_selectedTo && position>=m_selectedFrom;
	}
	
	/**
	 * With createNew false an unknown index throws, so getLineColor works only for lines already
	 * set.
	 */
	private InterruptStateWrapper retrieveState(int lineIndex, boolean createNew){
		InterruptStateWrapper wrapper = m_interruptStates.get(lineIndex);
		if (wrapper==null){
			if (createNew){
				wrapper=new InterruptStateWrapper();
				m_interruptStates.put(lineIndex, wrapper);
			}else{
				throw new IllegalArgumentException("Unknown line index: "+lineIndex);
			}
		}
		return wrapper;
	}
	
	/**
	 * Starts with an empty state array and gray color. A null array counts as zero points, and
	 * isHight expects a position below that count.
	 */
	private static class InterruptStateWrapper{
		private boolean[] m_interruptState = new boolean[0];
		private Color m_color = Color.gray;
		
		public boolean isHight(int pos){
			return m_interruptState[pos];
		}
		
		public int getDataPointCount(){
			return (m_interruptState!=null?m_interruptState.length:0);
		}
		
		void setInterruptState(boolean[] states){
			m_interruptState=states;
		}
		
		Color getColor() {
			return m_color;
		}
		
		void setColor(Color color){
			m_color=color;
		}
	}
	
}
