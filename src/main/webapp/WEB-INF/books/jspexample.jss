JSHEET-STANDIN-BOOK	1
sheet	Orders	1
props	20480	16777215	0	12632256	0	0	1	1	1	1	32768	32768
cell	1	1	0	Customer
cell	1	2	0	Smith
cell	2	1	0	Express
cell	2	2	0	1
cell	3	1	0	Colour
cell	3	2	0	Green
cell	1	4	0	Red
cell	2	4	0	Green
cell	3	4	0	Blue
cell	5	1	0	Item
cell	5	2	0	Qty
cell	5	3	0	Price
cell	5	4	0	Total
cell	6	1	0	Apples
cell	6	2	0	3
cell	6	3	0	1.5
cell	6	4	0	=B6*C6
cell	7	1	0	Pears
cell	7	2	0	2
cell	7	3	0	2
cell	7	4	0	=B7*C7
cell	8	1	0	Total
cell	8	4	0	=SUM(D6:D7)
cell	4	1	0	Delivery
cell	4	2	0	45000
rangeprotection	6	2	7	2		2
