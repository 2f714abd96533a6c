JSHEET-STANDIN-BOOK	1
sheet	Order	1
props	20480	16777215	0	12632256	0	0	1	1	1	1	32768	32768
cell	1	1	0	Customer
cell	1	2	0	Smith
cell	2	1	0	Express
cell	2	2	0	1
cell	3	1	0	Apples
cell	3	2	0	3
cell	4	1	0	Total
cell	4	2	0	=B3*1.5
