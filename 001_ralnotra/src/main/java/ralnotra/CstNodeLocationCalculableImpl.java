package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.util.UGraph2D;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CstNodeLocationCalculableImpl implements
		CstNodeLocationCalculable {
	// отступы диаграммы слева и сверху
	public double marginLeft = 5;
	public double marginTop = 5;
	// отступ начала диаграммы с учетом высоты надписи
	public double marginTopWithTitle = marginTop;
	// горизонтальное расстояние между колонками
	public double horDistance = 200;
	// отступ между вайдами "Сценарий"
	public double verDistanceScen = 20;
	// отступ между вайдами "Контрагент"
	public double verDistanceContr = 20;
	// наибольшая ширина блока из всех диаграммы
	private double realMaxNodeWidth;
	// хранить группы замыканий, как списков блоков
	private List<List<Identify>> listClosureGroup;

	@Override
	public void nodeLocationCalculate(CstData data, CstStyle style) {
		if (data.hasScenarios()) {
			listClosureGroup = Identify.getListClosureGroup(data.getListIdentify(
					false, true, true));
		} else {
			listClosureGroup = Identify.getListClosureGroup(data
					.getListIdentify(true, false, true));
		}

		sortingListClosureGroup(data);
		realMaxNodeWidth = data.getRealMaxNodeWidth(null);
		// The column gap scales with the widest node in the whole diagram, 40% of its width. For
		// example, 150 gives a gap of 60.
		horDistance = realMaxNodeWidth * 0.4;
		calcTitleLocation(data, style);
		if (data.hasCustomer()) {
			// A single customer with no scenarios, or no customer and no scenarios, uses the
			// ellipse layout. Every other case falls through to the column layout below. That
			// layout has the customer column at marginLeft, scenarios in the next column and
			// contragents in the third.
			if (!data.hasScenarios() && data.listCustomer.size() == 1) {
				// if Customer only 1 and no scenarios than Contragent and other 
				// situate nearby as addition
				calcWithoutScenario_elipse(data, style);
				return;
			}
		} else {
			if (!data.hasScenarios()) {
				// then organize graph like elipse
				calcWithoutScenario_elipse(data, style);
				return;
			}
		}
		// The scenario column starts one widest-node width plus one gap to the right of the
		// customer column. With width 150, horDistance = 60, so x = 5 + 150 + 60 = 215.
		double xGroupOffset = marginLeft + realMaxNodeWidth + horDistance;
		double yGroupOffset = marginTopWithTitle;
		if(data.hasTitle())
			yGroupOffset += style.titleStyle.minheight;
		// будет хранить высоту customer вертикально
		// -1 значит, что сценариев, связанных с customer, нет
		double yCustomerBegin = -1;
		double yCustomerEnd = marginTopWithTitle;
		for (List<Identify> group : listClosureGroup) {
			int countScenario = Identify.countInstanceOf(group, Scenario.class);
			int countContragent = Identify.countInstanceOf(group,
					Contragent.class);
			Scenario lastScen = null;
			int indexIdent = -1;
			// мы знаем сколько надо отвести места для сценариев и контрагентов
			// получив соответсствующие суммы их высот + вертикальные зазоры.

			double realHeightScenario = getRealHeightGroup(group,
					Scenario.class, verDistanceScen);
			double realHeightContragent = getRealHeightGroup(group,
					Contragent.class, verDistanceContr);
			double groupHeight = Math
					.max(realHeightScenario, realHeightContragent);
			// сроим сценарии группы и контрагентов группы исходя из наименьшей их высоты
			if (realHeightScenario <= realHeightContragent) {
				// сценарии распределяются равномерно по высоте группы контрагентов
				indexIdent = -1;
				for (Identify ident : group) {
					if (ident instanceof Scenario) {
						indexIdent++;
						double x = xGroupOffset;
						double y = yGroupOffset
								+ Math.round(indexIdent * groupHeight
										/ countScenario
										+ (groupHeight / countScenario - ident.h)
										/ 2.0);
						ident.setLocation(x, y);
						// найти самый нижний сценарий, который имеет связь с customer
						if (((Scenario) ident).findRelationToFrom(data
								.getFirstCustomer()) != null) {
							if (yCustomerBegin < 0)
								yCustomerBegin = ident.location.y;
							// данный сценарий пока последний и последний по высоте тоже
							// т.е. с максимальной ординатой
							lastScen = (Scenario) ident;
						}
					}
				}
				// контрагенты
				// верхний край начала стоки контрагентов
				double current_y = yGroupOffset;
				for (Identify ident : group) {
					if (ident instanceof Contragent) {
						double x = xGroupOffset + realMaxNodeWidth
								+ horDistance;
						ident.setLocation(x, current_y);
						current_y += ident.h + verDistanceContr;
					}
				}
			} else {
				// контрагенты распределяются равномерно по высоте группы сценариев
				// верхний край начала стоки сценариев
				double current_y = yGroupOffset;
				for (Identify ident : group) {
					if (ident instanceof Scenario) {
						double x = xGroupOffset;
						ident.setLocation(x, current_y);
						current_y += ident.h + verDistanceScen;
						// найти самый нижний сценарий, который имеет связь с customer
						if (((Scenario) ident).findRelationToFrom(data
								.getFirstCustomer()) != null) {
							if (yCustomerBegin < 0)
								yCustomerBegin = ident.location.y;
							// данный сценарий пока последний и последний по высоте тоже
							// т.е. с максимальной ординатой
							lastScen = (Scenario) ident;
						}
					}
				}
				// контрагенты
				indexIdent = -1;
				for (Identify ident : group) {
					if (ident instanceof Contragent) {
						indexIdent++;
						double x = xGroupOffset + realMaxNodeWidth
								+ horDistance;
						double y = yGroupOffset
								+ Math.round(indexIdent * groupHeight
										/ countContragent
										+ (groupHeight / countContragent - ident.h)
										/ 2.0);
						ident.setLocation(x, y);
					}
				}
			}
			// переход  к первой строке следующей ногруппы сущностей
			yGroupOffset += groupHeight
					+ Math.min(verDistanceScen, verDistanceContr);
			// yCustomerEnd is updated only by groups that contain a scenario linked to the
			// customer. It ends at the bottom of the last such scenario overall.
			if (lastScen != null) {
				yCustomerEnd = lastScen.location.y + lastScen.h;
			}
		}

		// выровнять customer
		if (data.hasCustomer()) {
			// With no linked scenario the customer goes to the top-left corner. Otherwise it is
			// centred vertically between the top of the first linked scenario and the bottom of
			// the last one.
			if (yCustomerBegin < 0) {
				data.getFirstCustomer().setLocation(marginLeft, marginTopWithTitle);
			} else {
				data.getFirstCustomer().setLocation(
						marginLeft,
						(yCustomerBegin + yCustomerEnd) / 2.0
								- data.getFirstCustomer().h / 2.0);
			}
		}

		// миниатюра сценария
		calcMiniScenarioList(data, style);
		// если несколько пользователей, то расположить их вдоль вертикали
		// под основным пользователем
		if (data.hasCustomer() && data.listCustomer.size() > 1) {
			// под основным пользователем
			double topX = data.getFirstCustomer().location.x;
			double topY = data.getFirstCustomer().location.y
					+ data.getFirstCustomer().h + verDistanceContr;
			// Additional customers start at index 1 and are stacked under the first one, using the
			// contragent gap between boxes.
			for (int i = 1; i < data.listCustomer.size(); i++) {
				data.listCustomer.get(i).setLocation(topX, topY);
				topY += data.listCustomer.get(i).h + verDistanceContr;
			}
		}
	}

	// title позиционируем на самом верху
	private void calcTitleLocation(CstData data, CstStyle style) {
		// This is reset on each call because the ellipse layout and others add to
		// marginTopWithTitle while laying out.
		marginTopWithTitle = marginTop;
		if (data.hasTitle()) {
			data.title.setLocation(marginLeft, marginTop);
			marginTopWithTitle += data.title.h;
		}
	}

	// миниатюра сценария располагаем справа от всего
	private void calcMiniScenarioList(CstData data, CstStyle style) {
		Rectangle2D.Double boundaryAllNodes = CstGraphUtil.getBoundaryOfList(
				data.getListIdentify(true, true, true), null);
		// The mini scenario list sits 20 units to the right of the bounding box of all nodes,
		// measured from marginLeft, and aligned with the top under the title.
		data.miniScenarioList.setLocation(marginLeft + boundaryAllNodes.width
				+ 20, marginTopWithTitle);
	}

	// у диаграмм с без сценариев принцип тот, что выстаиываем согласно из замыканий
	// и размещаем замыкания, последовательно друг за другом
	private void calcWithoutScenario(CstData data, CstStyle style) {
		// если есть Customer то выстаивает его на первом месте
		if (data.hasCustomer()) {
			data.getFirstCustomer().setLocation(marginLeft, marginTopWithTitle);
			marginTopWithTitle += data.getFirstCustomer().h;
		}
		for (List<Identify> group : listClosureGroup) {
			// максимальная высота объекта (не ограниченная) в группе
			double maxRealNodeHeightOfGroup = getRealMaxNodeHeightOfGroup(group,
					null);
			if (group.size() == 1) {
				group.get(0).setLocation(marginLeft,
						marginTopWithTitle + verDistanceContr);
				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
				continue;
			}
			if (group.size() == 2) {
				group.get(0).setLocation(marginLeft,
						marginTopWithTitle + verDistanceContr);
				group.get(1).setLocation(marginLeft + realMaxNodeWidth
						+ horDistance,
						marginTopWithTitle + verDistanceContr);
				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
				continue;
			}
			if (group.size() == 3) {
				group.get(0).setLocation(marginLeft,
						marginTopWithTitle + verDistanceContr);
				group.get(1).setLocation(marginLeft + realMaxNodeWidth
						+ horDistance,
						marginTopWithTitle + verDistanceContr);
				// одна строка
				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
				// пвторая строка
				group.get(2).setLocation(marginLeft,
						marginTopWithTitle + verDistanceContr);

				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
				continue;
			}
			if (group.size() == 4) {
				group.get(0).setLocation(marginLeft,
						marginTopWithTitle + verDistanceContr);
				group.get(1).setLocation(marginLeft + realMaxNodeWidth
						+ horDistance,
						marginTopWithTitle + verDistanceContr);
				// одна строка
				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
				// пвторая строка
				group.get(2).setLocation(marginLeft,
						marginTopWithTitle + verDistanceContr);
				group.get(3).setLocation(marginLeft + realMaxNodeWidth
						+ horDistance,
						marginTopWithTitle + verDistanceContr);
				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
				continue;
			}
			for (Identify ident : group) {
				ident.setLocation(marginLeft, marginTopWithTitle
						+ verDistanceContr);
				marginTopWithTitle += marginTopWithTitle + verDistanceContr
						+ maxRealNodeHeightOfGroup;
			}
		}
	}

	// у диаграмм с без сценариев принцип тот, что выстаиываем согласно из замыканий
	// и размещаем замыкания
	// основываясь на кол-ве элементов в группах и максимальных их размерах
	// и кол-ве групп
	// позиционирование идет в виде грида
	private void calcWithoutScenario_grid(CstData data, CstStyle style) {
		double y_bootom_edge = 0;
		for (List<Identify> group : listClosureGroup) {
			// размер квадратного грида, не менее 8 ячеек
			double count = group.size();
			// The grid is at least 3x3, because ceil(sqrt(8)) = 3. This keeps a free centre cell
			// even for small groups. For example, 10 nodes gives qsize 4 and a centre cell at
			// (2,2).
			if (count < 8)
				count = 8.0;
			double qsize = Math.ceil(Math.sqrt(count));
			double maxWidth = getRealMaxNodeWidthOfGroup(group, null);
			double maxHeight = getRealMaxNodeHeightOfGroup(group, null);
			// позиция в группе
			int index = 0;
			// Only a group whose first element is the first customer puts it in the centre cell.
			// The scan loop then skips that cell for the other nodes.
			if (group.get(0).equals(data.getFirstCustomer())) {
				// центр диаграммы = customer
				group.get(0).setLocation(
						marginLeft
								+ Math.floor(qsize / 2.0)
								* (maxWidth + horDistance),
						marginTopWithTitle + y_bootom_edge
								+ Math.floor(qsize / 2.0)
								* (maxHeight + verDistanceContr));
				index = 1;
			}
			boolean stopFlag = false;
			// осмотр ячеек в диаграмме
			for (double y = 0; y < qsize; y = y + 1.0d) {
				for (double x = 0; x < qsize; x = x + 1.0d) {
					if (index >= group.size()) {
						stopFlag = true;
						break;
					}
					if (x == Math.floor(qsize / 2.0)
							&& y == Math.floor(qsize / 2.0)) {
						// центральная ячейка отведена под главный обьект
						continue;
					}
					group.get(index).setLocation(
							marginLeft + x * (maxWidth + horDistance),
							// отступ на высоту элемента
							marginTopWithTitle
									+ y_bootom_edge
									+ y
									* (maxHeight + verDistanceContr));
					index++;
				}
				if (stopFlag)
					break;
			}
			y_bootom_edge += qsize * (maxHeight + verDistanceContr);
		}
	}

	// у диаграмм с без сценариев принцип тот, что выстаиываем согласно из замыканий
	// и размещаем замыкания
	// основываясь на кол-ве элементов в группах и максимальных их размерах
	// и кол-ве групп
	// позиционирование идет в виде прямоугольника
	private void calcWithoutScenario_rectangle(CstData data, CstStyle style) {
		horDistance = 40;
		verDistanceContr = 20;
		double y_bootom_edge = 0;
		for (List<Identify> group : listClosureGroup) {
			int countWithoutCustomer = group.size();
			if (group.get(0).equals(data.getFirstCustomer())) {
				countWithoutCustomer--;
			}
			// периметр, округленный вверх до кратного 8
			int perimeter = 0;
			// The count is rounded up to a multiple of 8. For example, 10 becomes 16, which gives
			// ceil(16/7) = 3 columns.
			if (countWithoutCustomer % 8 == 0) {
				perimeter = countWithoutCustomer;
			} else {
				perimeter = countWithoutCustomer - countWithoutCustomer % 8 + 8;
			}
			// длина свода
			double countColumns = Math.ceil(perimeter / 7.0d);
			if (countColumns < 3)
				countColumns = 3;
			// длина "колодца"
			int countRows = (int) Math
					.ceil((countWithoutCustomer - countColumns * 2) / 2.0)
					+ 2;
			if (countRows < 3)
				countRows = 3;

			double maxWidth = getRealMaxNodeWidthOfGroup(group, null);
			double maxHeight = getRealMaxNodeHeightOfGroup(group, null);

			// позиция в группе
			int index = 0;
			if (group.get(0).equals(data.getFirstCustomer())) {
				// центр диаграммы = customer
				double xCenter = marginLeft + (countColumns * (maxWidth + horDistance) - horDistance)/ 2.0;
				double yCenter = marginTopWithTitle + y_bootom_edge + (countRows * (maxHeight + verDistanceContr) - verDistanceContr)/ 2.0;
				group.get(0).setLocationOfCenter(xCenter, yCenter);
				index = 1;
			}
			double colIndex = 0;
			double rowIndex = 0;
			for (; index < group.size(); index++) {
				Identify ident = group.get(index);
				double x = marginLeft + colIndex * (maxWidth + horDistance);
				double y = marginTopWithTitle + y_bootom_edge + rowIndex * (maxHeight + verDistanceContr);			
				ident.setLocation(x, y);
				// Nodes go around the rectangle's edge: along the top row, then down the left and
				// right ends of the middle rows in turn, then along the last row.
				if (rowIndex == 0) {
					if (colIndex < countColumns - 1)
						colIndex++;
					else {
						rowIndex++;
						colIndex = 0;
					}
				} else
					if (rowIndex <= countRows - 2) {
						if (colIndex == 0) {
							colIndex = countColumns - 1;
						} else {
							colIndex = 0;
							rowIndex++;
						}
					} else {
						// последняя строка
						if (colIndex == countColumns - 1) {
							colIndex = 0;
							rowIndex++;
						} else {
							colIndex++;
						}
					}
			}
			y_bootom_edge += countRows * (maxHeight + verDistanceContr);
		}
	}

	/**
	 * 
	 * у диаграмм с без сценариев принцип тот, что выстаиываем согласно из замыканий и размещаем замыкания
	 * по эллипсу, customer группы ставится в центр эллипса.
	 * @param data
	 * @param style 
	 */
	private void calcWithoutScenario_elipse(CstData data, CstStyle style) {
		horDistance = 100;
		verDistanceContr = 20;
		marginTopWithTitle += verDistanceContr;
		// y_bootom_edge holds the top of the next group. It starts at the margin that already
		// includes the title height plus one vertical gap.
		double y_bootom_edge = marginTopWithTitle;
		for (List<Identify> group : listClosureGroup) {
			int countWithoutCustomer = group.size();
			if (group.get(0).equals(data.getFirstCustomer())) {
				countWithoutCustomer--;
			}
			double maxWidth = getRealMaxNodeWidthOfGroup(group, null);
			double maxHeight = getRealMaxNodeHeightOfGroup(group, null);
			int startIndex = 0;
			if (group.get(0).equals(data.getFirstCustomer())) {
				startIndex = 1;
			}
			double a = 0;
			double k = 0;
			// Up to 8 outer nodes use a flatter ellipse with b about 0.62*a. Larger groups start
			// with a 1.4 times wider circle (k = 1).
			if (countWithoutCustomer <= 8) {
				// 1-й вариант, 
				// k - отношение полуосей эллипса
				a = (maxWidth + horDistance) * 1.0;
				k = 0.6172839506172839;
			} else {
				// 2-й вариант
				a = (maxWidth + horDistance) * 1.4;
				k = 1.0;
			}
			double t = 0;
			double b = 0;
			while (true) {
				// Both radii are derived from a on every pass, so widening a after a failed pass
				// also widens b. In the first variant a = maxWidth + horDistance = maxWidth + 100
				// and b = 0.617 * a.
				b = a * k;

				// a, b, t - настраиваемые параметры
				// вычисляем позицию прямоугольников
				// порядок в коллекции важен, т.к. конечное расположение зависит от
				// этого.
				double xCenter = marginLeft + maxWidth / 2.0 + a;
				double yCenter = marginTopWithTitle + y_bootom_edge
						+ maxHeight / 2.0 + b;

				Rectangle2D.Double firstRectangle = null;
				Rectangle2D.Double prevRectangle = null;
				boolean hasAcrossWithFirstRectangle = false;
				double x = 0;
				double y = 0;

				for (int index = startIndex; index < group.size(); index++) {
					Identify ident = group.get(index);
					if (prevRectangle == null) {
						// первый узел ставим при текущем t
						x = marginLeft + maxWidth / 2.0 + a
								+ a * Math.cos(t);
						y = marginTopWithTitle + y_bootom_edge
								+ maxHeight / 2.0 + b + b * Math.sin(t);

						ident.setLocationOfCenter(x, y);
						prevRectangle = new Rectangle2D.Double(
								ident.location.x, ident.location.y, (double) ident.w,
								(double) ident.h);
						firstRectangle = prevRectangle;
						continue;
					}
					Rectangle2D.Double rectangle = null;

					boolean flag = true;
					while (flag) {
						// если прямоугольник пересекается с предыдущим то t +=
						// 360°/countWithoutCustomer
						if (countWithoutCustomer <= 8) {
							// With at most 8 outer nodes each retry jumps one full sector of
							// 2*PI/n. With more nodes it steps one degree at a time. The step is
							// taken before the first check, so the second node never sits at t =
							// 0.
							t += 2 * Math.PI / countWithoutCustomer;
						} else {
							// шаг в один градус
							t += Math.PI / 180;
						}

						x = marginLeft + maxWidth / 2.0 + a
								+ a * Math.cos(t);
						y = marginTopWithTitle + y_bootom_edge
								+ maxHeight / 2.0 + b + b * Math.sin(t);

						ident.setLocationOfCenter(x, y);
						rectangle = new Rectangle2D.Double(ident.location.x,
								ident.location.y, ident.w, ident.h);
						// пересечение с первым прямоугольником значит, что круг замкнулся
						if (index > startIndex + 2
								&& UGraph2D.rectanglesIntersect(rectangle,
										firstRectangle)) {
							hasAcrossWithFirstRectangle = true;
						}
						// введено дополнительное условие пересечения линий от центра
						// с прямоугольниками
						if (UGraph2D.rectanglesIntersect(rectangle, prevRectangle)
								|| UGraph2D.rectangleIntersectLine(
										prevRectangle, xCenter, yCenter, x, y)
								|| UGraph2D.rectangleIntersectLine(rectangle,
										xCenter, yCenter, UGraph2D.rectangleCenter(prevRectangle))) {
							continue;
						}
						flag = false;
					}
					prevRectangle = rectangle;
				}
				
				// при пересечении с первым прямоугольником увеличиваем a и начинаем заново
				if (a == maxWidth + horDistance) {
					if (hasAcrossWithFirstRectangle) {
						a += 20;
						t = 0;
						continue;
					}
				} else {
					if (hasAcrossWithFirstRectangle) {
						a += 20;
						t = 0;
						continue;
					}
				}
				
				// customer
				if (group.get(0).equals(data.getFirstCustomer())) {
					double xCenter1 = marginLeft + maxWidth / 2.0 + a ;
					double yCenter1 = marginTopWithTitle + y_bootom_edge + maxHeight / 2.0 + b ;
					group.get(0).setLocationOfCenter(xCenter1, yCenter1);
				}
				// чтобы отдельный кластер сдвинулся ближе к верхнему краю
				// и плотно примыкал к кластеру сверху

				// взять границы группы
				Rectangle2D.Double rectangleOfGroup = CstGraphUtil.getBoundaryOfList(group, null);
				// передвинуть ее в нужное место (на отступ сверху)
				CstGraphUtil.moveToVector(group, 0, -(rectangleOfGroup.y - y_bootom_edge));
				// отступить на высоту группы и расстояние до следующей
				y_bootom_edge += rectangleOfGroup.height + verDistanceContr;
				break;
			}
		}
		calcMiniScenarioList(data, style);
	}


	// считает и возвращает суммарную высоту объектов заданной группы с учетом вертикальных расстояний
	private double getRealHeightGroup(List<Identify> group, Class cls,
			double verDistance) {
		double res = 0;
		if (group == null || cls == null)
			return res;
		for (int i = 0; i < group.size(); i++) {
			Identify ident = group.get(i);
			if (ident.getClass().equals(cls)) {
				// The class must match exactly, not by instanceof, so subclasses of cls are not
				// counted. One gap is added per node, and the trailing one is removed below. For
				// example, heights 40 and 30 with gap 20 give 90.
				res += (ident.h + verDistance);
			}
		}
		// нужно вычесть лишний отступ
		if (res > 0)
			res -= verDistance;
		return res;
	}

	/**
	 * A null cls means every node counts. An empty or null group gives 0.
	 */
	public static double getRealMaxNodeHeightOfGroup(List<Identify> group, Class cls) {
		double res = 0;
		if (group == null)
			return res;
		for (int i = 0; i < group.size(); i++) {
			Identify ident = group.get(i);
			if ((cls == null || ident.getClass().equals(cls))) {
				if (ident.h > res) {
					res = ident.h;
				}
			}
		}
		return res;
	}
	
	public static double getRealMaxNodeWidthOfGroup(List<Identify> group, Class cls) {
		double res = 0;
		if (group == null)
			return res;
		for (int i = 0; i < group.size(); i++) {
			Identify ident = group.get(i);
			if ((cls == null || ident.getClass().equals(cls))) {
				if (ident.w > res) {
					res = ident.w;
				}
			}
		}
		return res;
	}


	// Сортировать список замыкания в зависимости от типа (для расчета отступов)
	private void sortingListClosureGroup(CstData data) {
		for (List<Identify> group : listClosureGroup) {
			if (data.hasScenarios()) {
				List<Identify> listScenario = new ArrayList<Identify>();
				List<Identify> listContragent = new ArrayList<Identify>();
				for (Identify ident : group) {
					if (ident instanceof Scenario) {
						listScenario.add(ident);
					} else if (ident instanceof Contragent) {
						listContragent.add(ident);
					}
				}
				// поставить на сценарий и контрагенты изначальный порядок размещения в лист
				for (int i = 0; i < listScenario.size(); i++) {
					// Each node's index first defaults to its position among its own kind. Then
					// every node linked to scenario i takes i, so contragents sort next to the
					// scenario they relate to. If a node is linked to several scenarios, the last
					// one wins.
					listScenario.get(i).index = i;
				}
				for (int i = 0; i < listContragent.size(); i++) {
					listContragent.get(i).index = i;
				}
				for (int i = 0; i < listScenario.size(); i++) {
					Identify scen = listScenario.get(i);
					for (Relation rel : scen.listRelation) {
						if (rel.getSource().equals(scen) && !rel.getTarget().equals(scen)) {
							// source scen, target contr
							rel.getTarget().index = i;
						} else if (!rel.getSource().equals(scen) && rel.getTarget().equals(scen)) {
							// source contr, target scen
							rel.getSource().index = i;
						}
					}
				}
				// отсортировать в зависимости от их связей (от массивов с чем их связывают)
				group.sort(new Comparator<Identify>() {
					public int compare(Identify ident1, Identify ident2) {
						return ident1.index - ident2.index;
					}
				});
			} else {
				group.sort(new Comparator<Identify>() {
					public int compare(Identify ident1, Identify ident2) {
						// The first customer always sorts first, because the ellipse, grid and
						// rectangle layouts check group.get(0) against it.
						if (ident1.equals(data.getFirstCustomer()))
							return -1;
						if (ident2.equals(data.getFirstCustomer()))
							return 1;
						// сортировать по groupId
						if (ident1 instanceof Customer && ident2 instanceof Customer) {
							Customer cust1 = (Customer)ident1; 
							Customer cust2 = (Customer)ident2; 
							if(cust1.getGroupId() != cust2.getGroupId()) {
								return Long.compare(cust1.getGroupId(), cust2.getGroupId());
							} else {
								return ident1.getName().compareToIgnoreCase(ident2.getName());								
							}
						}
						return ident1.getName().compareToIgnoreCase(ident2.getName());
					}
				});
			}
		}
		// отсортировать в зависимости от их связей (от массивов с чем их связывают) и
		// от наличия связи с customer
		listClosureGroup.sort(new Comparator<List<Identify>>() {
			// Groups with scenarios come before groups without. Next come groups with contragents,
			// then larger groups. Among groups with no scenarios, the customer's group leads.
			// Among groups with scenarios but no contragents, the group whose first node has more
			// relations goes first.
			public int compare(List<Identify> group1, List<Identify> group2) {
				int s1 = Identify.countInstanceOf(group1, Scenario.class);
				int c1 = Identify.countInstanceOf(group1, Contragent.class);
				int s2 = Identify.countInstanceOf(group2, Scenario.class);
				int c2 = Identify.countInstanceOf(group2, Contragent.class);
				// если в обеих группах нет сценариев,
				// то группа с customer идет первой
				if(s1 == 0 && s2 == 0){
					if(group1.get(0).equals(data.getFirstCustomer()))
						return -1;
					if(group2.get(0).equals(data.getFirstCustomer()))
						return 1;
					return group2.size() - group1.size();
				} else 	if(s1 != 0 && s2 == 0)
					return -1;
				else if(s1 == 0 && s2 != 0)
					return 1;
				else if(c1 == 0 && c2 == 0)
					return group2.get(0).listRelation.size() - group1.get(0).listRelation.size();
				else	if(c1 != 0 && c2 == 0)
					return -1;
				else if(c1 == 0 && c2 != 0)
					return 1;
				return group2.size() - group1.size();
			}
		});
	}

}
