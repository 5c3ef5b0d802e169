/*
 * Fixed catalogue of grid layouts, each giving a row and column count plus a per-cell table of
 * spans that is built once, when the constant is created. Plain layouts give every cell a 1x1
 * span. The enlarged variants place one 2x2 span at a chosen cell; for example, GRID_3x3_UR puts
 * it at row 0, column 1, covering rows 0–1 and columns 1–2.
 */
package z9.om.video;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Determines how many squares and their positions/sizes in a VideoGrid.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="VideoGridFormat", namespace="vendor.example")
public enum VideoGridFormat
{
	@ApiDocumentation("1x1 grid.")
	GRID_1x1(1, 1),
	
	@ApiDocumentation("2x2 grid.")
	GRID_2x2(2, 2),
	
	@ApiDocumentation("3x3 grid.")
	GRID_3x3(3, 3),
	
	@ApiDocumentation("3x3 grid, with 1 enlarged view spanning the 2x2 subgrid in the upper left.")
	GRID_3x3_UL(3, 3, 0, 0, 2, 2),
	
	@ApiDocumentation("3x3 grid, with 1 enlarged view spanning the 2x2 subgrid in the upper right.")
	GRID_3x3_UR(3, 3, 0, 1, 2, 2),
	
	@ApiDocumentation("3x3 grid, with 1 enlarged view spanning the 2x2 subgrid in the lower left.")
	GRID_3x3_LL(3, 3, 1, 0, 2, 2),
	
	@ApiDocumentation("3x3 grid, with 1 enlarged view spanning the 2x2 subgrid in the lower right.")
	GRID_3x3_LR(3, 3, 1, 1, 2, 2);
	
	static class ElementData
	{
		/**
		 * Number of columns and rows the cell covers; the no-argument constructor gives 1 by 1.
		 */
		private final int horizontalSpan;
		private final int verticalSpan;
		
		public ElementData()
		{
			horizontalSpan = 1;
			verticalSpan = 1;
		}
		
		public ElementData(int horizontalSpan, int verticalSpan)
		{
			this.horizontalSpan = horizontalSpan;
			this.verticalSpan = verticalSpan;
		}
	}
	
	private final int rows;
	private final int columns;
	private final ElementData[][] elementData;
	
	// -1 position: no enlarged element
	private VideoGridFormat(int rows, int columns)
	{
		this(rows, columns, -1, -1, -1, -1);
	}
	
	private VideoGridFormat(int rows, int columns, int atRow, int atColumn, int setHorizontalSpan, int setVerticalSpan)
	{
		this.rows = rows;
		this.columns = columns;
		
		elementData = new ElementData[rows][];
		for (int i = 0; i < rows; i++)
		{
			elementData[i] = new ElementData[columns];
			for (int j = 0; j < rows; j++)
			{
				// Only the anchor cell gets the span, and positions of -1 never match because
				// indices start at 0. The cells the span covers still receive ordinary 1x1
				// entries, so the table does not mark them as hidden.
				if (i == atRow && j == atColumn)
					elementData[i][j] = new ElementData(setHorizontalSpan, setVerticalSpan);
				else
					elementData[i][j] = new ElementData();
			}
		}
	}

	public int getRows()
	{
		return rows;
	}
	
	public int getColumns()
	{
		return columns;
	}
	
	public ElementData[][] getElementData()
	{
		// Returns the shared array itself, so writing into it would change the layout for every
		// user of this constant.
		return elementData;
	}
}
